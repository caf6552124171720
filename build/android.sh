#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs onto the class paths,
# links the resources with Debian's aapt1, generates the libraries' R classes, writes
# Robolectric's test_config.properties, builds the pocketsphinx JNI library from Debian's
# packages and puts the speech model into the generated assets.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
AA=$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar)
rm -rf $T/aar $T/generated-sources/aapt $T/android && mkdir -p $T/aar $T/generated-sources/aapt $T/android/assets $T/android/gen $T/classes $T/test-classes

# 1. AARs: classes into target/classes (androidx.test's into target/test-classes), resources aside
RES_ARGS=(); PKGS=()
for aar in $(tr ':' '\n' < $T/aars.txt); do
  name=$(basename "$aar" .aar); d=$T/aar/$name
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  out=$T/classes; case "$name" in monitor-*) out=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ -d "$d/res" ] && [ "$(ls -A "$d/res")" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  RES_ARGS+=(-S "$d/res")
  # keep an R only for the packages whose own bytecode uses it
  if [ -f "$d/classes.jar" ] && (unzip -p "$d/classes.jar" || true) | grep -aq "${pkg//.//}/R\\$"; then PKGS+=("$pkg"); fi
done
python3 build/res.py fix $T/aar $AA $T/android/stub
aapt package -f -x -M $T/android/stub/AndroidManifest.xml -S $T/android/stub/res -I $FW -F $T/android/stub.apk >/dev/null

# 2. speech model assets, in the layout Assets.syncAssets() reads
M=/usr/share/pocketsphinx/model/en-us
A=$T/android/assets
mkdir -p $A/sync/en-us-ptm
cp $M/en-us/* $A/sync/en-us-ptm/
cp $M/cmudict-en-us.dict $A/sync/
(cd $A/sync && find . -type f ! -name '*.md5' ! -name assets.lst | sed 's|^\./||' | sort > assets.lst &&
  while read -r f; do md5sum "$f" | cut -d' ' -f1 > "$f.md5"; done < assets.lst)

# 3. link
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res \
  "${RES_ARGS[@]}" -A $A -I $T/android/stub.apk -I $FW -m -J $T/android/gen -F $T/android/resources.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" 2> >(grep -v "ResourceType W" >&2)
python3 build/res.py check src/main/java/edu/cmu/pocketsphinx/demo/R.java $T/android/gen/edu/cmu/pocketsphinx/demo/R.java src/main/res/values/public.xml
rm -rf $T/android/gen/edu/cmu/pocketsphinx/demo
cp -r $T/android/gen/. $T/generated-sources/aapt/
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.apk
android_custom_package=edu.cmu.pocketsphinx.demo
EOF

# 4. pocketsphinx JNI library for jali-cmusphinx, from Debian's SWIG interfaces
N=$T/native; S=$T/android/swig
rm -rf $N $S && mkdir -p $N $S/java
cp /usr/share/sphinxbase/swig/*.i /usr/share/pocketsphinx/swig/*.i $S/
sed -i 's/^#elif SWIGJAVA$/#elif SWIGJAVA_STRING_ARRAY_TYPEMAPS/' $S/typemaps.i
swig -java -package edu.cmu.pocketsphinx -I$S -outdir $S/java -o $S/sphinxbase_wrap.c $S/sphinxbase.i
swig -java -package edu.cmu.pocketsphinx -I$S -outdir $S/java -o $S/pocketsphinx_wrap.c $S/pocketsphinx.i
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -fno-strict-aliasing -I"$JH/include" -I"$JH/include/linux" \
  $(pkg-config --cflags pocketsphinx sphinxbase) $S/sphinxbase_wrap.c $S/pocketsphinx_wrap.c \
  -o $N/libpocketsphinx_jni.so -lpocketsphinx -lsphinxbase
