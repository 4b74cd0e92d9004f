#!/usr/bin/env python3
"""Setup-time helper: resolves the top-level libraries in tools/libraries.txt the way Gradle does
(highest version wins, [x] read as x, a POM's dependencyManagement taken as constraints, type from
each POM's packaging, test/provided/optional skipped) and writes the flat, fully versioned list
between the DEPS markers of pom.xml. POMs are fetched with Maven itself. tools/skip.txt lists what is
left out (group:artifact or group:*): the pre-AndroidX support libraries, which AndroidX replaces. Rerun when the list changes:
    python3 tools/gen_deps.py
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'


def vkey(v):
    return [(0, int(p), '') if p.isdigit() else (-1, 0, p) for p in re.split(r'[.\-]', v)]


def pom_path(g, a, v):
    return os.path.join(REPO, *g.split('.'), a, v, f'{a}-{v}.pom')


def fetch(gavs):
    """Downloads the POMs of gavs (set of (g, a, v)) with one Maven run."""
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   f'</exclusion></exclusions></dependency>' for g, a, v in sorted(gavs))
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    f'<groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>{deps}'
                    '</dependencies></project>')
        r = subprocess.run(['mvn', '-q', '-B', '-f', os.path.join(d, 'pom.xml'), '-Dmaven.repo.local=' + REPO,
                            'dependency:resolve', '-DexcludeTransitive=true'], capture_output=True, text=True)
        if r.returncode:
            print(r.stdout[-3000:], file=sys.stderr)


def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None


_cache = {}


def model(g, a, v):
    """(packaging, props, deps, managed) of a POM with its parents' properties and management."""
    key = (g, a, v)
    if key in _cache:
        return _cache[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        return None
    root = ET.parse(p).getroot()
    props, managed = {}, {}
    par = root.find(NS + 'parent')
    if par is not None:
        pg, pa, pv = text(par, 'groupId'), text(par, 'artifactId'), text(par, 'version')
        if not os.path.exists(pom_path(pg, pa, pv)):
            fetch({(pg, pa, pv)})
        pm = model(pg, pa, pv)
        if pm:
            props.update(pm[1]); managed.update(pm[3])
    props.update({'project.version': v, 'version': v, 'project.groupId': g, 'pom.version': v,
                  'project.parent.version': text(par, 'version') if par is not None else v})
    pe = root.find(NS + 'properties')
    if pe is not None:
        for c in pe:
            props[c.tag.replace(NS, '')] = (c.text or '').strip()

    def sub(s):
        for _ in range(5):
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    dm = root.find(NS + 'dependencyManagement')
    if dm is not None:
        for d in dm.iter(NS + 'dependency'):
            dg, da, dv = sub(text(d, 'groupId') or ''), sub(text(d, 'artifactId') or ''), sub(text(d, 'version') or '')
            if text(d, 'scope') == 'import':
                if not os.path.exists(pom_path(dg, da, dv)):
                    fetch({(dg, da, dv)})
                bm = model(dg, da, dv)
                if bm:
                    for k, val in bm[3].items():
                        managed.setdefault(k, val)
            elif dv:
                managed[(dg, da)] = dv.strip('[]')
    deps = []
    de = root.find(NS + 'dependencies')
    if de is not None:
        for d in de.findall(NS + 'dependency'):
            if text(d, 'scope') in ('test', 'provided', 'system', 'import') or text(d, 'optional') == 'true':
                continue
            dg, da = sub(text(d, 'groupId')), sub(text(d, 'artifactId'))
            dv = sub(text(d, 'version') or '') or managed.get((dg, da))
            if not dv:
                continue
            dv = dv.strip('[]').split(',')[0].strip('(') if dv.startswith('[') or dv.startswith('(') else dv
            deps.append((dg, da, dv, text(d, 'classifier')))
    packaging = text(root, 'packaging') or 'jar'
    _cache[key] = (packaging, props, deps, managed)
    return _cache[key]


def main():
    tops = []
    for line in open(os.path.join(ROOT, 'tools', 'libraries.txt')):
        line = line.split('#')[0].strip()
        if line:
            tops.append(tuple(line.split(':')))
    chosen = {}  # (g, a) -> version
    for g, a, v in tops:
        chosen[(g, a)] = v
    tried = set()
    while True:
        need = {(g, a, v) for (g, a), v in chosen.items() if not os.path.exists(pom_path(g, a, v))} - tried
        if need:
            fetch(need)
            tried |= need
        changed = False
        _cache.clear()
        for (g, a), v in list(chosen.items()):
            m = model(g, a, v)
            if m is None:
                print('missing POM', g, a, v, file=sys.stderr)
                continue
            for dg, da, dv, cl in m[2] + [(k[0], k[1], val, None) for k, val in m[3].items() if k in chosen]:
                old = chosen.get((dg, da))
                if old is None or vkey(dv) > vkey(old):
                    if old is None and (dg, da) not in {d[:2] for d in m[2]}:
                        continue
                    chosen[(dg, da)] = dv
                    changed = True
        if not changed and not need:
            break
    skip = set(l.strip() for l in open(os.path.join(ROOT, 'tools', 'skip.txt')) if l.strip()) \
        if os.path.exists(os.path.join(ROOT, 'tools', 'skip.txt')) else set()
    out = []
    for (g, a), v in sorted(chosen.items()):
        m = model(g, a, v)
        if m is None:
            print('not served:', f'{g}:{a}:{v}', file=sys.stderr)
        if m is None or f'{g}:{a}' in skip or f'{g}:*' in skip:
            continue
        pk = m[0]
        if pk == 'pom':
            continue
        t = '<type>aar</type>' if pk == 'aar' else ''
        out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}'
                   '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
                   '</dependency>')
    pom = os.path.join(ROOT, 'pom.xml')
    s = open(pom).read()
    s = re.sub(r'(<!-- DEPS BEGIN -->\n).*?(\s*<!-- DEPS END -->)', lambda m: m.group(1) + '\n'.join(out) + m.group(2),
               s, flags=re.S)
    open(pom, 'w').write(s)
    print(len(out), 'dependencies written')


main()
