// The jsapi bridge of the plug-in isolate's main context. AlipayJSBridge.call sends one jsapi
// request to native through __nativeFlushQueue__ (a JSON string: func, data, clientId); native
// answers through AlipayJSBridge._invokeJS with {clientId, data, keepCallback}.
var AlipayJSBridge = (function () {
    var callbacks = {};
    var seq = 0;

    function call(func, data, callback) {
        if (typeof data === 'function') {
            callback = data;
            data = {};
        }
        seq += 1;
        var clientId = seq + '_' + new Date().getTime();
        if (typeof callback === 'function') {
            callbacks[clientId] = callback;
        }
        __nativeFlushQueue__('', '', JSON.stringify({func: func, data: data || {}, clientId: clientId}));
    }

    function _invokeJS(response) {
        var message = typeof response === 'string' ? JSON.parse(response) : response;
        var callback = message && callbacks[message.clientId];
        if (!callback) {
            return '';
        }
        if (!message.keepCallback) {
            delete callbacks[message.clientId];
        }
        callback(message.data);
        return '';
    }

    return {call: call, _invokeJS: _invokeJS};
})();
