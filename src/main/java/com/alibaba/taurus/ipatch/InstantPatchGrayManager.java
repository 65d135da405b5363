/*
 * Decides whether the current user and device fall into a gray-release group described by a
 * GrayConfig. isInGray reads the session user id and the device utdid, rejects blacklisted ids,
 * then accepts the pair if either id hashes into the configured bucket range or appears in a
 * whitelist. Bucket numbers are computed once per id and kept in bucketCache, which the singleton
 * shares across calls.
 */
package com.alibaba.taurus.ipatch;

import android.text.TextUtils;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import taurus.HomeLoggerHelper;
import taurus.SessionManager;

/**
 * 灰度框架
 *
 */
public class InstantPatchGrayManager {

  /**
   * Maps an id string to its bucket from getRandomBucket, so the string hash and the Random draw
   * run only once per id; entries are never removed.
   */
  private Map<String, Integer> bucketCache = new HashMap<>();

  private InstantPatchGrayManager() {
  }

  private static class SingletonHolder {
    private static final InstantPatchGrayManager instance = new InstantPatchGrayManager();
  }

  public static InstantPatchGrayManager getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Blacklists are checked before any acceptance rule, so a blacklisted id is rejected even when
   * the other id is whitelisted or in range; acceptance needs only one of the four checks (did
   * range, uid range, did whitelist, uid whitelist) to pass.
   */
  public boolean isInGray(GrayConfig config) {
    String uid = SessionManager.getInstance().getUserId();
    String did = DeviceInfo.getInstance().getUtdid();
    // uid黑名单优先级高于did黑名单
    if (!TextUtils.isEmpty(uid) && isInCollection(config.uidBlackList, uid)) {
      HomeLoggerHelper.getInstance().logVerbose("InstantPatchGrayManager", "uid is in black list!");
      return false;
    }

    if (!TextUtils.isEmpty(did) && isInCollection(config.didBlackList, did)) {
      HomeLoggerHelper.getInstance().logVerbose("InstantPatchGrayManager", "did is in black list!");
      return false;
    }

    // 只要其中一个满足要求即可
    return isInRange(config.ranges, did) || isInRange(config.ranges, uid) || isInCollection(config.didWhiteList, did) || isInCollection(config.uidWhiteList, uid);
  }

  private <T> boolean isInCollection(Collection<T> collection, T value) {
    return collection != null && collection.contains(value);
  }

  /**
   * 区间内的id通过
   */
  private boolean isInRange(List<Integer> ranges, String id) {
    // A range must hold exactly two bounds, start and end, both inclusive; an empty or malformed
    // list turns off range-based acceptance instead of throwing.
    if (ranges == null || ranges.size() != 2) {
      return false;
    }

    int startRange = ranges.get(0);
    int endRange = ranges.get(1);
    // 注意：经过getRandomBucket后结果可能为负数
    int result = getRandomBucket(id);
    HomeLoggerHelper.getInstance().logVerbose("InstantPatchGrayManager", "ranges:" + ranges + ", random:" + result);
    return result >= startRange && result <= endRange;
  }

  private int getRandomBucket(String deviceId) {
    // 使用缓存的概率
    Integer result = bucketCache.get(deviceId);
    if (result == null) {
      long longHash = hashToLong(deviceId);
      // The Random is seeded with the id hash, so a given id always gets the same bucket; Java's %
      // keeps the sign of nextInt(), so the result lies in -4999..4999 and only the non-negative
      // part can match a range such as [0, 499].
      result = new Random(longHash).nextInt() % 5000;
      bucketCache.put(deviceId, result);
    }
    return result;
  }

  /**
   * 将字符串转成long型
   */
  private long hashToLong(String id) {
    // Null and empty ids both hash to 0 and so share one seed and bucket.
    if (id == null || "".equals(id)) {
      return 0;
    }

    long bits = 0;
    int length = id.length();

    if (length > 0) {
      for (int index = 0; index < length; index++) {
        int c = id.codePointAt(index);
        // Each code point is added to ten times the running value, e.g. "12" gives 49 and then
        // 49*10+50 = 540; long ids overflow and wrap silently, and the result stays deterministic.
        bits = bits * 10 + c;
      }
    }

    return bits;
  }

  /**
   * Parsed from JSON, where the keys "uids", "dids" and "proportion" fill the whitelists and the
   * range; the blacklists use their field names. Every list defaults to empty, so a missing key
   * disables that rule.
   */
  public static class GrayConfig {
    // 灰度results选中的uid（did和uid必须有一个满足灰度条件）
    @JSONField(name = "uids")
    public List<String> uidWhiteList = new ArrayList<>(0);
    // 灰度results选中的did（did和uid必须有一个满足灰度条件）
    @JSONField(name = "dids")
    public List<String> didWhiteList = new ArrayList<>(0);

    // 黑名单
    public List<String> uidBlackList = new ArrayList<>(0);
    // 黑名单
    public List<String> didBlackList = new ArrayList<>(0);

    //灰度范围
    //ranges=[start, end]，闭区间
    @JSONField(name = "proportion")
    public List<Integer> ranges = new ArrayList<>(0);

    GrayConfig() {
    }
  }
}
