// Runs at generate-sources (gmavenplus). Does the Android part of the build that Maven has no plugin for:
//  1. resolves the AARs named in ${android.libraries} with their dependencies (highest requested version wins,
//     a range takes its lower bound, Gradle multiplatform modules are followed to their JVM/Android variant),
//     unpacks them and puts each classes.jar (and libs/*.jar) on the compile class path;
//  2. runs Debian's aapt over src/main/res, stubs/res and the AARs' res/ to make R.java and resources.ap_;
//  3. copies src/main/java, less the files listed in ${build.excluded}, to the tree that is compiled;
//  4. rewrites the Kotlin Android Extensions compiler plugin for the unshaded compiler;
//  5. writes Robolectric's test_config.properties.
import groovy.json.JsonSlurper
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.VersionRangeRequest
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def target = new File(project.build.directory)
def props = project.properties
def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories

File fetch(system, repoSession, repos, String g, String a, String ext, String v, String classifier = '') {
    try {
        def req = new ArtifactRequest(new DefaultArtifact(g, a, classifier, ext, v), repos, null)
        return system.resolveArtifact(repoSession, req).artifact.file
    } catch (Exception e) {
        return null
    }
}

String lowerBound(String v) {
    if (v == null) return null
    v = v.trim()
    if (v.startsWith('[') || v.startsWith('(')) {
        def parts = v.substring(1, v.length() - 1).split(',')
        return parts[0].trim() ?: parts[1].trim()
    }
    return v
}

// ---------------------------------------------------------------------------------------------- 1. AARs
def mavenArtifacts = new LinkedHashSet(project.artifacts)
def mavenVersions = [:]
mavenArtifacts.each { mavenVersions["${it.groupId}:${it.artifactId}"] = it }

def chosen = [:]          // ga -> version
def edges = [:]           // ga -> [ga of dependencies]
def exclusionsOf = [:]    // ga -> set of excluded "g:a" (or "g:*")
def queue = [] as LinkedList
props['android.libraries'].trim().split(/\s+/).each { coord ->
    def (g, a, v) = coord.split(':')
    chosen["$g:$a"] = v
    queue << "$g:$a"
}
def roots = new ArrayList(chosen.keySet())
def redirected = [:]      // ga -> ga of the variant that holds the classes (multiplatform modules)
def packaging = [:]

while (queue) {
    def ga = queue.poll()
    def (g, a) = ga.split(':')
    def v = chosen[ga]
    def pom = fetch(system, repoSession, repos, g, a, 'pom', v)
    if (pom == null) {
        // Central serves only some AndroidX versions: take the nearest served one above, else below.
        def range = system.resolveVersionRange(repoSession,
                new VersionRangeRequest(new DefaultArtifact(g, a, '', 'pom', '[0,)'), repos, null)).versions*.toString()
        def wanted = new ComparableVersion(v)
        v = range.find { new ComparableVersion(it) >= wanted } ?: range.reverse().find { true }
        if (v == null) throw new IllegalStateException("cannot resolve $ga:${chosen[ga]}")
        log.info("android.groovy: $ga:${chosen[ga]} is not served, using $v")
        chosen[ga] = v
        pom = fetch(system, repoSession, repos, g, a, 'pom', v)
    }
    def pomText = pom.text
    def pack = (pomText =~ /<packaging>([^<]+)<\/packaging>/).with { it.find() ? it.group(1).trim() : 'jar' }
    packaging[ga] = pack
    if (pomText.contains('published-with-gradle-metadata')) {
        def module = fetch(system, repoSession, repos, g, a, 'module', v)
        if (module != null) {
            def json = new JsonSlurper().parse(module)
            def variant = ['androidJvm', 'jvm'].findResult { platform ->
                json.variants.find { it.attributes?.'org.jetbrains.kotlin.platform.type' == platform && it.'available-at' }
            }
            if (variant != null) {
                def at = variant.'available-at'
                def target_ga = "${at.group}:${at.module}"
                redirected[ga] = target_ga
                edges[ga] = [target_ga]
                if (!chosen[target_ga] || new ComparableVersion(at.version) > new ComparableVersion(chosen[target_ga])) {
                    chosen[target_ga] = at.version
                    exclusionsOf[target_ga] = exclusionsOf[ga] ?: [] as Set
                    queue << target_ga
                }
                continue
            }
        }
    }
    def desc = system.readArtifactDescriptor(repoSession,
            new ArtifactDescriptorRequest(new DefaultArtifact(g, a, '', 'pom', v), repos, null))
    def excluded = exclusionsOf[ga] ?: [] as Set
    edges[ga] = []
    desc.dependencies.each { dep ->
        if (dep.optional || !(dep.scope in ['compile', 'runtime', ''])) return
        def da = dep.artifact
        def dga = "${da.groupId}:${da.artifactId}"
        if (excluded.contains(dga) || excluded.contains("${da.groupId}:*")) return
        if (da.groupId == 'org.jetbrains.kotlin') return
        def dv = lowerBound(da.version)
        def mavenOne = mavenVersions[dga]
        if (mavenOne != null && mavenOne.scope != 'test' && new ComparableVersion(mavenOne.version) >= new ComparableVersion(dv)) return
        edges[ga] << dga
        def childExcl = new HashSet(excluded)
        dep.exclusions.each { childExcl << "${it.groupId}:${it.artifactId}".replace(':*', ':*') }
        if (!chosen[dga] || new ComparableVersion(dv) > new ComparableVersion(chosen[dga])) {
            chosen[dga] = dv
            exclusionsOf[dga] = childExcl
            queue << dga
        }
    }
}

// Depth-first order: a library's res/ goes to aapt before those of its dependencies.
def order = []
def seen = [] as Set
def visit
visit = { String ga ->
    if (!seen.add(ga)) return
    order << ga
    (edges[ga] ?: []).each { visit(it) }
}
roots.each { visit(it) }
// Post-order reversed would put every dependency after all its dependents.
def topo = []
def done = [] as Set
def post
post = { String ga ->
    if (!done.add(ga)) return
    (edges[ga] ?: []).each { post(it) }
    topo << ga
}
roots.each { post(it) }
topo = topo.reverse()

def aarRoot = new File(target, 'aar')
def aarDirs = []          // unpacked AARs in aapt order
def extraPackages = []
def classpathJars = [:]   // ga -> [jar files]

def unpack = { File aar, File dir ->
    if (new File(dir, '.done').exists()) return
    dir.deleteDir()
    dir.mkdirs()
    new ZipFile(aar).withCloseable { zip ->
        zip.entries().each { ZipEntry e ->
            def out = new File(dir, e.name)
            if (e.isDirectory()) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> zip.getInputStream(e).withCloseable { os << it } }
        }
    }
    fixResources(new File(dir, 'res'))
    new File(dir, '.done').text = 'ok'
}

topo.each { ga ->
    if (redirected[ga]) {
        // The classes are in the variant; Maven's own (older) artifact of this library must not stay beside them.
        mavenArtifacts.remove(mavenVersions[ga])
        return
    }
    def (g, a) = ga.split(':')
    def v = chosen[ga]
    def mavenOne = mavenVersions[ga]
    if (mavenOne != null && new ComparableVersion(mavenOne.version) >= new ComparableVersion(v)) return
    def first = packaging[ga] == 'aar' ? 'aar' : 'jar'
    def second = first == 'aar' ? 'jar' : 'aar'
    def ext = first
    def file = fetch(system, repoSession, repos, g, a, first, v)
    if (file == null) { ext = second; file = fetch(system, repoSession, repos, g, a, second, v) }
    if (file == null) {
        log.warn("android.groovy: no jar or aar for $ga:$v")
        return
    }
    if (mavenOne != null) mavenArtifacts.remove(mavenOne)
    if (ext == 'jar') {
        classpathJars[ga] = [file]
        return
    }
    def dir = new File(aarRoot, "$g-$a-$v")
    unpack(file, dir)
    def jars = []
    if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jars << it }
    classpathJars[ga] = jars
    if (new File(dir, 'res').isDirectory()) {
        aarDirs << dir
        def manifest = new File(dir, 'AndroidManifest.xml').text
        def pkg = (manifest =~ /package\s*=\s*"([^"]+)"/)
        if (pkg.find()) extraPackages << pkg.group(1)
    }
}

def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
def added = new LinkedHashSet()
classpathJars.each { ga, jars ->
    def (g, a) = ga.split(':')
    jars.eachWithIndex { File jar, int i ->
        def art = new MavenArtifact(g, a, chosen[ga], 'compile', 'jar', i == 0 ? null : "lib$i", handler)
        art.file = jar
        added << art
    }
}
// AARs that Maven resolved by itself (Robolectric's androidx.test ones): their classes.jar instead.
mavenArtifacts.findAll { it.type == 'aar' || it.file?.name?.endsWith('.aar') }.each { art ->
    mavenArtifacts.remove(art)
    def dir = new File(aarRoot, "${art.groupId}-${art.artifactId}-${art.version}")
    unpack(art.file, dir)
    def swapped = new MavenArtifact(art.groupId, art.artifactId, art.version, art.scope, 'jar', null, handler)
    swapped.file = new File(dir, 'classes.jar')
    added << swapped
}
mavenArtifacts.addAll(added)
project.setResolvedArtifacts(mavenArtifacts)

// ---------------------------------------------------------------------------------------------- 2. aapt
def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir()
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def stubsRes = new File(base, 'stubs/res')
def stubPackages = (props['stubs.r.packages'] ?: '').trim().split(/\s+/).findAll { it }
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
           '-I', props['framework.res'], '-J', rDir.path, '-F', apk.path, '-S', new File(base, 'src/main/res').path]
if (stubsRes.isDirectory()) cmd += ['-S', stubsRes.path]
aarDirs.each { cmd += ['-S', new File(it, 'res').path] }
def packages = (extraPackages + stubPackages).unique()
if (packages) cmd += ['--extra-packages', packages.join(':')]
def proc = cmd.execute()
def aaptOut = new StringBuilder()
proc.consumeProcessOutput(aaptOut, aaptOut)
if (proc.waitFor() != 0) {
    throw new IllegalStateException("aapt failed:\n$aaptOut")
}

// ---------------------------------------------------------------------------------------------- 3. sources
def appSrc = new File(target, 'generated-sources/app')
def javaRoot = new File(base, 'src/main/java')
def excludedFile = new File(base, props['build.excluded'])
def excluded = excludedFile.exists() ? excludedFile.readLines()*.trim().findAll { it && !it.startsWith('#') } as Set : [] as Set
def wanted = [] as Set
javaRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = javaRoot.toPath().relativize(f.toPath()).toString()
    if (excluded.contains(rel)) return
    wanted << rel
    def out = new File(appSrc, rel)
    // Unchanged files keep their time stamps, so incremental compilation sees only real changes.
    if (out.exists() && out.bytes == f.bytes) return
    out.parentFile.mkdirs()
    out.bytes = f.bytes
}
if (appSrc.isDirectory()) {
    appSrc.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!wanted.contains(appSrc.toPath().relativize(f.toPath()).toString())) f.delete()
    }
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(appSrc.path)
project.addCompileSourceRoot(rDir.path)
if (new File(base, 'stubs/libs').isDirectory()) project.addCompileSourceRoot(new File(base, 'stubs/libs').path)
if (new File(base, 'stubs/server/src').isDirectory()) project.addTestCompileSourceRoot(new File(base, 'stubs/server/src').path)

// ---------------------------------------------------------------------------------------------- 4. Kotlin Android Extensions
def kae = new File(target, 'kotlin-android-extensions.jar')
if (!kae.exists()) {
    def original = fetch(system, repoSession, repos, 'org.jetbrains.kotlin', 'kotlin-android-extensions', 'jar', props['kotlin.version'])
    def remapper = new Remapper() {
        @Override
        String map(String key) {
            key.startsWith('org/jetbrains/kotlin/com/intellij/') ? key.substring('org/jetbrains/kotlin/'.length()) : key
        }
    }
    kae.parentFile.mkdirs()
    new ZipFile(original).withCloseable { zip ->
        new ZipOutputStream(new FileOutputStream(kae)).withCloseable { out ->
            zip.entries().each { ZipEntry e ->
                if (e.isDirectory()) return
                def bytes = zip.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def writer = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0)
                    bytes = writer.toByteArray()
                }
                out.putNextEntry(new ZipEntry(e.name))
                out.write(bytes)
                out.closeEntry()
            }
        }
    }
}

// ---------------------------------------------------------------------------------------------- 5. Robolectric
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=com.pririlor.zhidian
"""

// ---------------------------------------------------------------------------------------------- helpers

/** Rewrites what Debian's aapt (an Android 10 build) refuses in an unpacked AAR's res/. */
def fixResources(File res) {
    if (!res.isDirectory()) return
    def known = frameworkAttrs()
    res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def orig = text
        if (f.parentFile.name.startsWith('values')) {
            text = text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            text = text.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
            // In declare-styleable, android: attrs carry no format, each attr appears once, and one that
            // framework-res lacks becomes an app attr of the same field name.
            text = text.replaceAll(/(?s)<declare-styleable\b.*?<\/declare-styleable>/) { String block ->
                def names = [] as Set
                block.replaceAll(/(?s)<attr\b([^>]*?)(\/>|>.*?<\/attr>)/) { String all, String attrs, String tail ->
                    def name = (attrs =~ /name="([^"]+)"/).with { it.find() ? it.group(1) : null }
                    if (name == null) return all
                    if (!names.add(name)) return ''
                    if (name.startsWith('android:')) {
                        def attr = name.substring(8)
                        if (!known.contains(attr)) return "<attr name=\"android_${attr}\" format=\"float\"/>"
                        return "<attr name=\"$name\"/>"
                    }
                    return all
                }
            }
            text = text.replaceAll(/<item\s+name="android:([A-Za-z_]+)"[^>]*>[^<]*<\/item>/) { all, String attr ->
                known.contains(attr) ? all : ''
            }
        } else {
            text = text.replace('="@id/', '="@+id/')
            text = text.replaceAll(/\s+android:([A-Za-z_]+)="[^"]*"/) { all, String attr ->
                known.contains(attr) ? all : ''
            }
        }
        if (text != orig) f.setText(text, 'UTF-8')
    }
}

Set frameworkAttrs() {
    if (binding.hasVariable('frameworkAttrSet')) return binding.getVariable('frameworkAttrSet')
    def out = ['aapt', 'dump', 'resources', project.properties['framework.res']].execute().text
    def set = [] as Set
    (out =~ /android:attr\/([A-Za-z_]+)/).each { set << it[1] }
    binding.setVariable('frameworkAttrSet', set)
    return set
}
