/*
 * Main-process step that starts two map activators with the same simple name from different
 * packages, the core one before the kit one.
 */
package taurus;

import com.alibaba.taurus.map.core.activator.MapActivator;

public class MapTask extends AlphaTask {

	public MapTask() {
		super("Map");
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		new MapActivator().start(null);
		new com.alibaba.taurus.map.kit.activator.MapActivator().start(null);
	}
}
