#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AARs that
# maven-dependency-plugin copied out on the class paths, makes R and the resource file with
# Debian's aapt, writes Robolectric's test config, and makes the key, trust store and hosts
# file through which the tests reach the stand-in for Google's servers (stubs/google).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar

res_args=(-S src/main/res)
for aar in $t/aars/*.aar $t/test-aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    case "$aar" in
        $t/test-aars/*) dest=$t/test-classes ;;
        *) dest=$t/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        (cd "$dest" && jar xf "../aar/$name/classes.jar" && rm -rf META-INF)
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" \
    -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.mediacompat:android.support.customtabs

top=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<CONFIG
android_resource_apk=$top/$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.prinotia.downloadimage
CONFIG

standin=$t/standin
if [ ! -f $standin/truststore.p12 ]; then
    mkdir -p $standin
    keytool -genkeypair -keystore $standin/keystore.p12 -storetype PKCS12 -storepass standin \
        -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.google.com \
        -ext SAN=dns:www.google.com,dns:www.google.co.jp,dns:localhost,ip:127.0.0.1 2>/dev/null
    keytool -exportcert -keystore $standin/keystore.p12 -storepass standin -alias standin \
        -file $standin/standin.cer 2>/dev/null
    keytool -importcert -noprompt -keystore $standin/truststore.p12 -storetype PKCS12 \
        -storepass standin -alias standin -file $standin/standin.cer 2>/dev/null
fi
printf '127.0.0.1 www.google.com www.google.co.jp localhost\n' > $standin/hosts
