// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: an image object of a page.
package com.dorvador.ofdview.document.models.graphic;

public class OFDImage extends GraphicUnit {
    private int resourceID;

    public void setResourceID(int resourceID) {
        this.resourceID = resourceID;
    }
}
