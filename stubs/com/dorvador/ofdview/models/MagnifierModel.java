// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: MagnifierModel
package com.dorvador.ofdview.models;

public class MagnifierModel {
}
