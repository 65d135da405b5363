// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: PagePart
package com.dorvador.ofdview.models;

public class PagePart {
}
