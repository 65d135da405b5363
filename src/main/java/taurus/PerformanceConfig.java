/*
 * Holds the performance switches that are filled from the "performance_config" JSON. Fields
 * missing from the JSON keep these defaults, and allowedLevels is rebuilt from a non-empty
 * userLevel.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class PerformanceConfig {
    public boolean enabled = false;
    public String userLevel = "vip";
    public List<String> allowedLevels = new ArrayList<String>();//allowedLevels

    public boolean openPowerMonitor = false;
    public boolean openStatsMonitor = false;
    public int maxAlarmTotal = 800;

    public boolean olympicEnabled = false;//启动olympic
    public float olympicSample = 0.0001f;//olympic采样率



}
