// Stand-in for the taopai SDK's downloadable-content catalog (outside SDK). The music pages here
// play tracks of the device's own library (see DataService), so nothing is downloaded through it;
// the component hands one catalog to each page that it injects.
package com.taobao.taopai.dlc;

public class DownloadableContentCatalog {
}
