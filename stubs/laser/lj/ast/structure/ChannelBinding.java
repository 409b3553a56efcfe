/*
 * Stand-in for the process language's AST library (no registry serves it): binds a child's name
 * to a channel, read (waiting or not) or written.
 */
package laser.lj.ast.structure;

public class ChannelBinding extends Binding {
	public enum Mode { READ, READ_NOWAIT, WRITE }

	private final Mode mode_;
	private final String channelName_;

	public ChannelBinding(String nameInChild, Mode mode, String channelName) {
		super(nameInChild);
		mode_ = mode;
		channelName_ = channelName;
	}

	public Mode getMode() {
		return mode_;
	}

	public String getChannelName() {
		return channelName_;
	}
}
