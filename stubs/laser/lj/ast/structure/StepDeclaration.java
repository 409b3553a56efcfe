/*
 * Stand-in for the process language's AST library (no registry serves it): a step with its kind,
 * its interface declarations and the connectors to its sub-steps, handlers and requisites. Adding a
 * connector makes this step its source.
 */
package laser.lj.ast.structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StepDeclaration extends Step {
	public enum StepKind { LEAF, SEQUENTIAL, PARALLEL, CHOICE, TRY }

	private StepKind stepKind_;
	private final List<InterfaceDeclaration> declarations_ = new ArrayList<InterfaceDeclaration>();
	private final List<SubstepConnector> substeps_ = new ArrayList<SubstepConnector>();
	private final List<HandlerConnector> handlers_ = new ArrayList<HandlerConnector>();
	private RequisiteConnector prerequisite_;
	private RequisiteConnector postrequisite_;
	Connector enclosingConnector_;

	public StepDeclaration(String stepName, StepKind stepKind) {
		super(stepName);
		stepKind_ = stepKind;
	}

	public StepKind getStepKind() {
		return stepKind_;
	}

	public void setStepKind(StepKind stepKind) {
		stepKind_ = stepKind;
	}

	public List<InterfaceDeclaration> getDeclarations() {
		return declarations_;
	}

	public List<SubstepConnector> getSubsteps() {
		return substeps_;
	}

	public List<HandlerConnector> getHandlers() {
		return handlers_;
	}

	/**
	 * The processes built with this stand-in have no reactions.
	 */
	public List<Connector> getReactions() {
		return Collections.emptyList();
	}

	public RequisiteConnector getPrerequisite() {
		return prerequisite_;
	}

	public RequisiteConnector getPostrequisite() {
		return postrequisite_;
	}

	/**
	 * The connector that targets this step, or null at the top.
	 */
	public Connector getEnclosingConnector() {
		return enclosingConnector_;
	}

	public void addSubstep(SubstepConnector connector) {
		connector.source_ = this;
		substeps_.add(connector);
	}

	public void addHandler(HandlerConnector connector) {
		connector.source_ = this;
		handlers_.add(connector);
	}

	public void setPrerequisite(RequisiteConnector connector) {
		connector.source_ = this;
		prerequisite_ = connector;
	}

	public void setPostrequisite(RequisiteConnector connector) {
		connector.source_ = this;
		postrequisite_ = connector;
	}
}
