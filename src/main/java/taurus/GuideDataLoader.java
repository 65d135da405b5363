/*
 * Builds GuideData from the bundled asset "guide.json": fastjson parses it into a GuideEntity, and
 * each image name is resolved to a drawable resource ID in the application's own package.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.guide.GuideData;
import com.alibaba.taurus.guide.GuideEntity;

import java.util.ArrayList;
import java.util.List;

public class GuideDataLoader {


    public static GuideData loadGuideData() {
        String json = AssetTextReader.readAssetText(TaurusManager.getApplication(), "guide.json");
        GuideEntity guideEntity = JSON.parseObject(json, GuideEntity.class);

        // Null is returned when parsing produces no object, for example when the asset text is
        // empty.
        if (null == guideEntity) {
            return null;
        }
        GuideData guideData = new GuideData();
        guideData.type = guideEntity.type;
        List<Integer> drawableResources = new ArrayList<Integer>();

        if (null != guideEntity.images) {
            for (int i = 0; i < guideEntity.images.size(); i++) {
                int id = TaurusManager.getApplication().getResources().
                        getIdentifier(
                                guideEntity.images.get(i),
                                "drawable", TaurusManager.getApplication().getPackageName());
                // getIdentifier returns 0 for names with no drawable. Those names are dropped, so
                // the list can be shorter than images, or empty.
                if (id != 0) {

                    drawableResources.add(id);
                }
            }
        }
        guideData.startVersion = guideEntity.startVersion;
        guideData.drawableResources = drawableResources;
        guideData.disableForVIP = guideEntity.disableForVIP;
        return guideData;
    }
}
