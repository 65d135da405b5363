// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: OFDSignature
package com.dorvador.ofdview.document.models;

public class OFDSignature {
}
