// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: RotateDegreeModel
package com.dorvador.ofdview.models;

public class RotateDegreeModel {
}
