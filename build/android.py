#!/usr/bin/env python3
"""Android steps of the Maven build (run in generate-sources by exec-maven-plugin).

1. Unpacks the classes of every AAR that maven-dependency-plugin copied to target/aar/{main,test}
   into target/classes or target/test-classes (both are on every class path Maven builds).
2. Builds the resources with Debian's aapt: the app's res first, the libraries' res as overlays,
   against the API 29 framework-res.apk plus a tiny "android" package that adds android:lStar.
3. Compiles the library R classes (one per library package) with javac; the app's own R.java is
   the hand-written one in src/main/java, whose ids res/values/public.xml fixes (checked here).
4. Writes Robolectric's test_config.properties, which points it at the resources and manifest.
"""
import os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.exit("failed: %s\n%s%s" % (" ".join(cmd), r.stdout, r.stderr))
    return r.stdout


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for n in z.namelist():
            if n.endswith("/"):
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(z.read(n))


def unpack_aars(scope, classes):
    """Returns (res dir, package) of each AAR with resources."""
    libs = []
    src = os.path.join(T, "aar", scope)
    for name in sorted(os.listdir(src)) if os.path.isdir(src) else []:
        x = os.path.join(T, "aar-x", name[:-4])
        with zipfile.ZipFile(os.path.join(src, name)) as z:
            names = z.namelist()
            marker = os.path.join(classes, ".aar-" + name)
            if not os.path.exists(marker):
                for n in names:
                    if n == "classes.jar" or re.match(r"libs/[^/]+\.jar$", n):
                        unpack_jar(z.read(n), classes)
                os.makedirs(classes, exist_ok=True)
                open(marker, "w").close()
            if scope != "main":
                continue
            pkg = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
            rtxt = z.read("R.txt").decode() if "R.txt" in names else ""
            if not any(n.startswith("res/") and not n.endswith("/") for n in names):
                continue
            shutil.rmtree(x, ignore_errors=True)
            for n in names:
                if n.startswith("res/") and not n.endswith("/"):
                    data = z.read(n)
                    if n.endswith(".xml") and "/values" in n:
                        # aapt1 does not know aapt2's <id name="x"/> shorthand.
                        data = re.sub(rb'<id name="([^"]+)"\s*/>', rb'<item name="\1" type="id"/>', data)
                    out = os.path.join(x, n)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, "wb") as f:
                        f.write(data)
            libs.append((os.path.join(x, "res"), pkg if rtxt.strip() else None))
    return libs


def lstar_apk():
    """A package named "android" that declares android:lStar (API 31) at its real id."""
    d = os.path.join(T, "lstar")
    apk = os.path.join(d, "lstar.apk")
    if os.path.exists(apk):
        return apk
    os.makedirs(os.path.join(d, "res/values"), exist_ok=True)
    with open(os.path.join(d, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(d, "res/values/attrs.xml"), "w") as f:
        f.write('<resources><attr name="lStar" format="float"/>'
                '<public type="attr" name="lStar" id="0x01010647"/></resources>\n')
    run("aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"),
        "-S", os.path.join(d, "res"), "-F", apk)
    return apk


def check_app_r(gen):
    """The generated app R must give every field of the hand-written one the same id."""
    given = open(os.path.join(BASE, "src/main/java/ir/oblarex/app/R.java")).read()
    made = open(os.path.join(gen, "ir/oblarex/app/R.java")).read()
    for cls, body in re.findall(r"class (\w+) \{(.*?)\n    \}", given, re.S):
        for field, value in re.findall(r"int (\w+)\s*=\s*(0x[0-9a-f]+);", body):
            m = re.search(r"class %s \{.*?int %s=(0x[0-9a-f]+);" % (cls, field), made, re.S)
            if not m or int(m.group(1), 16) != int(value, 16):
                sys.exit("R.%s.%s: res/values/public.xml does not give it %s" % (cls, field, value))
    os.remove(os.path.join(gen, "ir/oblarex/app/R.java"))


def main():
    classes, test_classes = os.path.join(T, "classes"), os.path.join(T, "test-classes")
    libs = unpack_aars("main", classes)
    unpack_aars("test", test_classes)

    gen = os.path.join(T, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(T, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-I", lstar_apk(),
           "-S", os.path.join(BASE, "src/main/res")]
    for res, _ in libs:
        cmd += ["-S", res]
    cmd += ["-A", os.path.join(BASE, "src/main/assets"), "-0", "ttf",
            "--min-sdk-version", "24", "--target-sdk-version", "34",
            "--extra-packages", ":".join(sorted({p for _, p in libs if p})),
            "-J", gen, "-F", apk]
    run(*cmd)
    check_app_r(gen)
    sources = [os.path.join(r, f) for r, _, fs in os.walk(gen) for f in fs if f.endswith(".java")]
    run("javac", "-nowarn", "--release", "17", "-d", classes, *sources)

    cfg = os.path.join(test_classes, "com/android/tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\n"
                "android_merged_assets=%s\nandroid_custom_package=ir.oblarex.app\n"
                % (apk, MANIFEST, os.path.join(BASE, "src/main/assets")))


main()
