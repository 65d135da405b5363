// Stand-in for the H5 container's (Nebula) state of a mini-app's capsule actions, handed to an
// option menu view when it changes. The app's menu view reads none of its members.
package com.alipay.mobile.nebula.tiny.menu;

public class TinyAppActionState {
}
