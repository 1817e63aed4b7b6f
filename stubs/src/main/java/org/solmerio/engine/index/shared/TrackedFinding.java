// Stand-in for the maker's class TrackedFinding, which no registry serves.
package org.solmerio.engine.index.shared;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A finding with an id and a message. */
public class TrackedFinding {

	private static final String ID_PROPERTY = "id";
	private static final String MESSAGE_PROPERTY = "message";

	@JsonProperty(ID_PROPERTY)
	private final String id;

	@JsonProperty(MESSAGE_PROPERTY)
	private final String message;

	/** Creates the finding. */
	@JsonCreator
	public TrackedFinding(@JsonProperty(ID_PROPERTY) String id, @JsonProperty(MESSAGE_PROPERTY) String message) {
		this.id = id;
		this.message = message;
	}

	/** The id. */
	public String getId() {
		return id;
	}

	/** The message. */
	public String getMessage() {
		return message;
	}
}
