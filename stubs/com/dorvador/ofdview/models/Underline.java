// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: Underline
package com.dorvador.ofdview.models;

public class Underline {
}
