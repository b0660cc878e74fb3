#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aars,
# puts their classes on the class path (target/classes; test-only AARs in target/test-classes),
# and runs Debian's aapt over src/main/res and every AAR's res/ to make R and the resource table
# that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
target=$(cd "$target" && pwd)

unpack() { # $1 = aar file, $2 = folder that receives its classes
    local dir="$target/aar/$(basename "$1" .aar)"
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    return 0
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars-test/*.aar; do
    [ -f "$target/aars/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

# This aapt (Android 10) does not read a few forms that newer AARs use: the <id name/> shorthand,
# <macro>, the API 31 attribute android:lStar and forward @id references. Rewrite or drop them.
res_args=() packages=()
for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] || continue
    find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
        -e '/<macro /d' -e '/android:lStar/d'
    find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E 's# android:lStar="[^"]*"##g'
    # ids that a layout names before it declares them
    find "$dir/res" -name '*.xml' -path '*layout*' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
    res_args+=(-S "$dir/res")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

# The app's assets and every AAR's assets (fonts that library views load) go into one folder.
rm -rf "$target/assets" && mkdir -p "$target/assets"
for dir in "$target"/aar/*/assets src/main/assets; do [ -d "$dir" ] && cp -r "$dir"/. "$target/assets"/; done
aapt package --no-crunch -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$target/assets" \
    --extra-packages "$extra" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

# core reads ColorStateListItem_android_lStar, which this aapt cannot declare (see above): it takes
# the index of the library's own lStar attribute.
find "$target/generated-sources/r" -name R.java -print0 | xargs -0 sed -i -E \
    's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/'

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=net.zalnera.pro
PROPS
