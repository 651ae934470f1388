#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes (the test
# libraries' to target/test-classes), their res/ is linked with src/main/res by aapt2 into
# target/resources.ap_, the resources apk that Robolectric loads, and R.java is made for the
# libraries. The committed R classes of cc.studio97.opposend and androidx.fragment stay the only ones.
# aapt2 is an x86-64 binary: it runs under qemu-user on every machine, so x86 and Arm take one path.
set -euo pipefail
android_jar=$1
t=target
rm -rf $t/aar $t/flat $t/generated-sources/r
mkdir -p $t/aar $t/flat $t/generated-sources/r $t/classes $t/test-classes
unzip -qo $t/tools/aapt2.jar aapt2 -d $t/tools
chmod +x $t/tools/aapt2
aapt2() { qemu-x86_64 -L /usr/x86_64-linux-gnu -E LD_LIBRARY_PATH=/lib $t/tools/aapt2 "$@"; }
packages=()
overlays=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -qo "$aar" -d "$dir"
    case $name in
        monitor-*|espresso-*) classes=$t/test-classes ;;
        *) classes=$t/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $t/flat/$name.zip
        overlays+=(-R $t/flat/$name.zip)
    fi
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip
aapt2 link -o $t/resources.ap_ -I "$android_jar" --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay "${overlays[@]}" -R $t/flat/app.zip \
    --java $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm -f $t/generated-sources/r/cc/studio97/opposend/R.java $t/generated-sources/r/androidx/fragment/R.java
