/*
 * Holds two mutable strings, from and data, each defaulting to empty.
 */
package com.alibaba.taurus.lightapp.jsi

class JSIResponse{
    var from:String = ""
    var data:String= ""
}
