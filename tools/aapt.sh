#!/usr/bin/env bash
# Does for the Maven build what Android's build plugin would: unpacks each AAR that Maven copied
# to target/aar, puts its classes into target/classes (test-only AARs into target/test-classes),
# and compiles our res/ together with every AAR's res/ into the R classes (ours, app.core's and
# each library's) and the resource apk that Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
packages=app.core
res=()
for aar in "$t"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/x/$name
    unzip -qo "$aar" -d "$dir"
    case $name in
        monitor|espresso-idling-resource)
            unzip -qo "$dir/classes.jar" -d "$t/test-classes"
            continue;;
    esac
    if [[ $name = refresh-* ]]; then
        python3 tools/jetify.py "$dir/classes.jar" "$dir/androidx.jar"
        mv "$dir/androidx.jar" "$dir/classes.jar"
    fi
    unzip -qo "$dir/classes.jar" -d "$t/classes"
    # The app shows none of these libraries' views: their resources and R classes are left out,
    # so that Glide, finding no AppCompat R, falls back to the platform's drawables.
    case $name in easypermissions|material|appcompat) continue;; esac
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ]; then
        # Debian's aapt reads <id name="x"/> only in its long form.
        sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$dir"/res/values/values.xml
        res+=(-S "$dir/res")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J "$t/generated-sources/r" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/app.ap_
android_custom_package=com.caller.screen.themes.callflash.color.call.phone
EOF
