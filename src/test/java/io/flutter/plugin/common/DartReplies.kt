package io.flutter.plugin.common

/** The Dart side's end of a call in tests and runs: each reply, and "notImplemented" for a method the handler lacks. */
class DartReplies : ArrayList<Any?>(), MethodChannel.Result {
    override fun success(result: Any?) {
        add(result)
    }

    override fun notImplemented() {
        add("notImplemented")
    }
}
