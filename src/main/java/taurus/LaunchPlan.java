package taurus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The launch tasks and the order between them: each task names the tasks it runs after. Built with
 * LaunchPlan.Builder and run by LaunchEngine.
 */
public class LaunchPlan {

	private final Map<TaskBase, Set<TaskBase>> predecessors;
	private LaunchListener listener;

	private LaunchPlan(Map<TaskBase, Set<TaskBase>> predecessors) {
		this.predecessors = predecessors;
	}

	public void setListener(LaunchListener listener) {
		this.listener = listener;
	}

	public LaunchListener getListener() {
		return listener;
	}

	public List<TaskBase> getTasks() {
		return new ArrayList<>(predecessors.keySet());
	}

	public Set<TaskBase> getPredecessors(TaskBase task) {
		Set<TaskBase> set = predecessors.get(task);
		return set == null ? Collections.<TaskBase>emptySet() : set;
	}

	/**
	 * The tasks that name the given one in their after(...).
	 */
	public List<TaskBase> getSuccessors(TaskBase task) {
		List<TaskBase> successors = new ArrayList<>();
		for (Map.Entry<TaskBase, Set<TaskBase>> entry : predecessors.entrySet()) {
			if (entry.getValue().contains(task)) {
				successors.add(entry.getKey());
			}
		}
		return successors;
	}

	public static class Builder {

		private final Map<TaskBase, Set<TaskBase>> predecessors = new LinkedHashMap<>();
		private TaskBase current;

		/**
		 * Adds a task; following after(...) calls apply to it.
		 */
		public Builder add(TaskBase task) {
			if (!predecessors.containsKey(task)) {
				predecessors.put(task, new LinkedHashSet<TaskBase>());
			}
			current = task;
			return this;
		}

		/**
		 * Orders the last added task behind the given ones. A task named here but never added is
		 * added too.
		 */
		public Builder after(TaskBase... tasks) {
			if (current == null) {
				throw new IllegalStateException("after() called before add()");
			}
			for (TaskBase task : tasks) {
				if (task == current) {
					continue;
				}
				if (!predecessors.containsKey(task)) {
					predecessors.put(task, new LinkedHashSet<TaskBase>());
				}
				predecessors.get(current).add(task);
			}
			return this;
		}

		/**
		 * Fails on a cycle, since a task in one could never start.
		 */
		public LaunchPlan build() {
			Map<TaskBase, Set<TaskBase>> copy = new LinkedHashMap<>();
			for (Map.Entry<TaskBase, Set<TaskBase>> entry : predecessors.entrySet()) {
				copy.put(entry.getKey(), Collections.unmodifiableSet(new LinkedHashSet<>(entry.getValue())));
			}
			checkAcyclic(copy);
			return new LaunchPlan(Collections.unmodifiableMap(copy));
		}

		private static void checkAcyclic(Map<TaskBase, Set<TaskBase>> graph) {
			Set<TaskBase> done = new LinkedHashSet<>();
			boolean progress = true;
			while (progress && done.size() < graph.size()) {
				progress = false;
				for (Map.Entry<TaskBase, Set<TaskBase>> entry : graph.entrySet()) {
					if (!done.contains(entry.getKey()) && done.containsAll(entry.getValue())) {
						done.add(entry.getKey());
						progress = true;
					}
				}
			}
			if (done.size() < graph.size()) {
				throw new IllegalStateException("launch plan has a dependency cycle");
			}
		}
	}
}
