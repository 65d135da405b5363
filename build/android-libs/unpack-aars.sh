#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies left in target/aar-files into target/aars/<name>/, and
# the classes of its classes.jar (and libs/*.jar) into target/classes.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aars && mkdir -p aars classes
for aar in aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "aars/$name"
  (cd "aars/$name" && jar xf "../../$aar")
  for j in "aars/$name/classes.jar" aars/"$name"/libs/*.jar; do
    [ -f "$j" ] && (cd classes && jar xf "../$j")
  done
done
# the Kotlin module files stay: kotlinc finds a library's top-level functions through them
find classes/META-INF -type f ! -name '*.kotlin_module' -delete
