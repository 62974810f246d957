// Runs inside Maven (gmavenplus-plugin, phase generate-sources), after dependency resolution.
// 1. For every resolved artifact of type aar (direct or transitive, any scope): unpack
//    classes.jar, libs/*.jar, res/ and AndroidManifest.xml to target/aars/<g>-<a>-<v>/, then make
//    the Maven artifact point at classes.jar, so the compiler, kotlinc and surefire see a jar.
// 2. Run aapt once over the app res + every library res dir: R.java for the app package and for
//    every library package that has resources, plus target/resources.ap_ (with the assets).
// 3. Write com/android/tools/test_config.properties for Robolectric as a generated test resource.
// 4. Pin R.id to the app's own id table (app/view/ids/ViewIds.java): ids.xml + public.xml under target/.
// 5. Add stubs/ (stand-ins) as source roots.
import groovy.xml.XmlSlurper
import java.util.jar.JarOutputStream
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource
import org.apache.maven.plugin.MojoExecutionException

def prop = { String k, String d -> session.userProperties.containsKey(k) ? session.userProperties.getProperty(k) : (project.properties.getProperty(k) ?: d) }
File base = project.basedir
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aars')
File genR = new File(target, 'generated-sources/aapt')
File genTestRes = new File(target, 'generated-test-resources/aapt')
File apk = new File(target, 'resources.ap_')
File manifest = new File(base, prop('android.manifest', 'src/main/AndroidManifest.xml'))
File appRes = new File(base, prop('android.res', 'src/main/res'))
File assets = new File(base, prop('android.assets', 'src/main/assets'))
String aapt = prop('aapt.executable', 'aapt')
String frameworkRes = prop('android.framework.res', '/usr/share/android-framework-res/framework-res.apk')
String appPackage = new XmlSlurper().parse(manifest).@package.text()

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true

List<File> libRes = []
Set<String> libPackages = new LinkedHashSet<>()
List extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}${a.classifier ? '-' + a.classifier : ''}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                if (e.name in ['classes.jar', 'AndroidManifest.xml'] || e.name.startsWith('res/') || e.name.startsWith('libs/')) {
                    File out = new File(dir, e.name); out.parentFile.mkdirs()
                    out.withOutputStream { os -> zip.getInputStream(e).withCloseable { os << it } }
                }
            }
        }
        // aapt v1 (Debian's) cannot read some things aapt2-era AARs contain; rewrite them in place:
        //  - values: <id name="x"/> shorthand (lifecycle 2.3+, savedstate 1.1+) -> <item type="id" .../>
        //  - values: <attr format=".." name="android:x"/> inside declare-styleable (constraintlayout 2.x)
        //    -> drop the format (aapt v1: 'Attribute "android:x" has already been defined')
        //  - layouts etc.: forward references "@id/x" to ids declared later (material 1.3+) -> "@+id/x"
        File resDir = new File(dir, 'res')
        if (resDir.isDirectory()) resDir.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            String t = f.getText('UTF-8'), fixed = t
            if (f.parentFile.name.startsWith('values')) {
                fixed = fixed.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                fixed = fixed.replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
                fixed = fixed.replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
            } else {
                fixed = fixed.replace('"@id/', '"@+id/')
            }
            if (fixed != t) f.setText(fixed, 'UTF-8')
        }
        stamp.text = a.file.path
    }
    File classes = new File(dir, 'classes.jar')
    if (!classes.exists()) new JarOutputStream(new FileOutputStream(classes)).close()
    a.file = classes
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { extraJars << [a, it] }
    File res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        libRes << res
        libPackages << new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    }
}
extraJars.each { pair -> log.warn("AAR ${pair[0]} has ${pair[1].name} in libs/: not put on the classpath") }
libPackages.remove(appPackage)

// The app's R.id values are those of ViewIds.java: generate ids.xml and public.xml from it.
File javaSrc = new File(base, 'src/main/java')
File idRes = new File(target, 'generated-res/ids')
String ids = new File(javaSrc, 'app/view/ids/ViewIds.java').getText('UTF-8')
        .replaceAll(/(?s)\/\*.*?\*\//, '').replaceAll(/\/\/[^\n]*/, '')
def pairs = (ids =~ /\b(\w+)\s*=\s*(0x7f09[0-9a-fA-F]{4})\s*;/).collect { [it[1], it[2]] }
new File(idRes, 'values').mkdirs()
String hdr = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
new File(idRes, 'values/ids.xml').text = hdr + pairs.collect { "    <item type=\"id\" name=\"${it[0]}\" />\n" }.join() + '</resources>\n'
new File(idRes, 'values/public.xml').text = hdr + pairs.collect { "    <public type=\"id\" name=\"${it[0]}\" id=\"${it[1]}\" />\n" }.join() + '</resources>\n'

// aapt: app res first (highest priority), then the libraries in Maven's resolution order.
genR.mkdirs()
List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
                    '-M', manifest.path, '-I', frameworkRes, '-J', genR.path, '-F', apk.path]
cmd += ['-S', idRes.path]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
libRes.each { cmd += ['-S', it.path] }
if (assets.isDirectory()) cmd += ['-A', assets.path]
if (libPackages) cmd += ['--extra-packages', libPackages.join(':')]
log.info("aapt: ${libRes.size()} library res dirs, extra packages: ${libPackages.size()}")
log.debug(cmd.join(' '))
Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String out = p.inputStream.text
if (p.waitFor() != 0) throw new MojoExecutionException("aapt failed (exit ${p.exitValue()}):\n${out}")
if (out.trim()) log.info(out.trim())
project.addCompileSourceRoot(genR.path)

// stubs/: stand-ins for what no registry serves. main/ builds with the app, host/ (the devices, for
// Robolectric) with the tests and the launcher.
if (new File(base, 'stubs/main/java').isDirectory()) project.addCompileSourceRoot(new File(base, 'stubs/main/java').path)
if (new File(base, 'stubs/host/java').isDirectory()) project.addTestCompileSourceRoot(new File(base, 'stubs/host/java').path)

File cfg = new File(genTestRes, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """\
android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPackage}
"""
project.addTestResource(new Resource(directory: genTestRes.path))
