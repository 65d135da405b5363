/*
 * Pairs a Lottie mask list with one path animation and one opacity animation per mask, all created
 * in the constructor. The three lists share indexes, so item i of getMaskPaths and
 * getMaskOpacities belongs to mask i. The getters return the stored lists themselves.
 */
package taurus;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.ArrayList;
import java.util.List;

public class MaskKeyframes {
   private final List<Mask> masks;
   private final List<BaseKeyframeAnimation<ShapeData, Path>> maskPaths;
   private final List<BaseKeyframeAnimation<Integer, Integer>> maskOpacities;

   public MaskKeyframes(List<Mask> masks) {
      this.masks = masks;
      this.maskPaths = new ArrayList(masks.size());
      this.maskOpacities = new ArrayList(masks.size());

      // Both animation lists end up the same size as masks: an empty mask list gives two empty
      // lists, and a null list throws at masks.size().
      for(int i = 0; i < masks.size(); ++i) {
         this.maskPaths.add(masks.get(i).getMaskPath().createAnimation());
         this.maskOpacities.add(masks.get(i).getOpacity().createAnimation());
      }

   }

   public List<Mask> getMasks() {
      return this.masks;
   }

   public List<BaseKeyframeAnimation<ShapeData, Path>> getMaskPaths() {
      return this.maskPaths;
   }

   public List<BaseKeyframeAnimation<Integer, Integer>> getMaskOpacities() {
      return this.maskOpacities;
   }
}
