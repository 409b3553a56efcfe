package laser.littlejil.eclipse.extensions.critics;

/**
 * What a critic says of a step, with how serious it is.
 */
public class Feedback {
	public enum Severity { INFO, WARNING, ERROR }

	private Severity severity_;
	private String message_;

	public Feedback(Severity severity, String message) {
		severity_ = severity;
		message_ = message;
	}

	public Severity getSeverity() {
		return severity_;
	}

	public String getMessage() {
		return message_;
	}
}
