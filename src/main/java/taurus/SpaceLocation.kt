/*
 * Base for upload and open targets, tagged only with the kind of space.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.SpaceType

abstract class SpaceLocation(val spaceType: SpaceType)
