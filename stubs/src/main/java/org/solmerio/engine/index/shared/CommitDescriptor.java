// Stand-in for the maker's class CommitDescriptor, which no registry serves.
package org.solmerio.engine.index.shared;

/** A commit on a branch at a timestamp. */
public class CommitDescriptor {

	/** The timestamp that stands for the latest commit on a branch. */
	private static final long HEAD_TIMESTAMP = Long.MAX_VALUE;

	private final String branchName;

	private final long timestamp;

	/** Creates the descriptor. */
	public CommitDescriptor(String branchName, long timestamp) {
		this.branchName = branchName;
		this.timestamp = timestamp;
	}

	/** The latest commit on the given branch. */
	public static CommitDescriptor latestOnBranch(String branchName) {
		return new CommitDescriptor(branchName, HEAD_TIMESTAMP);
	}

	/** The branch name. */
	public String getBranchName() {
		return branchName;
	}

	/** Branch and timestamp joined by ':', "HEAD" in place of the timestamp for the latest on a branch. */
	public String toServiceCallFormat() {
		if (timestamp == HEAD_TIMESTAMP) {
			return branchName + ":HEAD";
		}
		return branchName + ":" + timestamp;
	}
}
