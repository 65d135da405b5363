package taurus

/**
 * The detection result that ActivityListener2 hears is its FaceData.
 */
typealias DetectResult = FaceData
