/*
 * Stand-in for the PDF signing engine's native libraries (libistylepdfengine-jni,
 * libistylepdfengine), which DocSignActivity loads with System.loadLibrary and which no registry
 * serves. The build compiles this empty file into each of them (build/app/pom.xml, target/native)
 * for the tests' JVM, so that the loading succeeds; the engine's work is done by its Java
 * stand-ins under stubs/com/istyle/pdf and stubs/com/almetix, and no native method is bound here.
 */
