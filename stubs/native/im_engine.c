/*
 * Stand-in for the IM engine's native libraries (libsqlite3, libgaea, libaim), which the engine's
 * Java side loads with System.loadLibrary and which no registry serves. The build compiles this
 * empty file into each of them (build/app/pom.xml, target/native) for the tests' JVM, so that the
 * loading succeeds; the engine's work is done by its Java stand-ins under stubs/ and no native
 * method is bound here.
 */
