#!/usr/bin/env python3
"""Flatten the Maven graph of Android (AAR) libraries into plain Maven <dependency> entries.

Why: Gradle-published POMs of AndroidX/Compose/Hilt often name AAR-only artifacts without
<type>aar</type> (Maven then looks for a .jar that does not exist) and pin same-group versions
with ranges like [1.9.3] that Maven cannot reconcile.  This script resolves the graph the way
Gradle would (highest version wins, POM scopes compile+runtime, exclusions honoured), decides
aar/jar from each POM's <packaging>, and writes every node as a direct dependency with a
*:* exclusion, between the BEGIN/END markers of two POMs (main and test libraries).  Maven then resolves nothing
transitively for these libraries: the generated blocks act as a lock file.

Usage: python3 tools/gen-android-deps.py android-deps.txt android-libs/pom.xml android-test-libs/pom.xml
(libraries reachable from a non-test line go to the first POM, the rest to the second)
android-deps.txt lines:  groupId:artifactId:version [test]     (# comments allowed)
                         bom groupId:artifactId:version        (platform: versions act as minimums)
POMs are fetched with the ordinary `mvn dependency:get` into the local repository.
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.environ.get('M2_REPO') or os.path.join(os.path.expanduser('~'), '.m2', 'repository')
NS = '{http://maven.apache.org/POM/4.0.0}'

def vkey(v):
    # Maven-like ordering: numbers numerically, qualifiers alpha<beta<milestone<rc<snapshot<release
    order = {'alpha': 1, 'a': 1, 'beta': 2, 'b': 2, 'milestone': 3, 'm': 3, 'rc': 4, 'cr': 4, 'snapshot': 5, '': 6, 'ga': 6, 'final': 6, 'release': 6}
    out = []
    for tok in re.findall(r'\d+|[A-Za-z]+', v):
        if tok.isdigit():
            out.append((2, int(tok), ''))
        else:
            q = order.get(tok.lower())
            out.append((1, q, '') if q is not None else (0, 0, tok.lower()))
    # pad: 1.0 == 1.0.0 ; 1.0 > 1.0-alpha
    while out and out[-1] == (2, 0, ''):
        out.pop()
    return out + [(1, 6, '')]

def pom_path(g, a, v):
    return os.path.join(M2, *g.split('.'), a, v, f'{a}-{v}.pom')

def fetch(gavs):
    missing = [x for x in gavs if not os.path.exists(pom_path(*x))]
    for g, a, v in missing:
        print(f'fetching {g}:{a}:{v}:pom', file=sys.stderr)
        with tempfile.TemporaryDirectory() as empty:  # run outside any project directory
            r = subprocess.run(['mvn', '-q', '-B', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'],
                               cwd=empty, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        if r.returncode != 0:
            print(f'  not available: {g}:{a}:{v}:pom', file=sys.stderr)

def txt(el, tag, default=None):
    if el is None:
        return default
    x = el.find(NS + tag)
    return x.text.strip() if x is not None and x.text else default

_models = {}
def model(g, a, v):
    """Effective-enough model: coordinates, packaging, properties, dependencyManagement, dependencies."""
    key = (g, a, v)
    if key in _models:
        return _models[key]
    fetch([key])
    if not os.path.exists(pom_path(g, a, v)):
        _models[key] = None
        return None
    root = ET.parse(pom_path(g, a, v)).getroot()
    par = root.find(NS + 'parent')
    props, dm = {}, {}
    if par is not None:
        pm = model(txt(par, 'groupId'), txt(par, 'artifactId'), txt(par, 'version'))
        props.update(pm['props']); dm.update(pm['dm'])
    props.update({'project.version': v, 'project.groupId': g, 'project.artifactId': a, 'pom.version': v,
                  'version': v, 'groupId': g, 'artifactId': a})
    if par is not None:
        props['project.parent.version'] = props['parent.version'] = txt(par, 'version')
        props['project.parent.groupId'] = txt(par, 'groupId')
    pe = root.find(NS + 'properties')
    if pe is not None:
        for p in pe:
            props[p.tag.replace(NS, '')] = (p.text or '').strip()
    def interp(s):
        for _ in range(10):
            if s is None or '${' not in s:
                return s
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    def deps(parent_el):
        res = []
        if parent_el is None:
            return res
        for d in parent_el.findall(NS + 'dependency'):
            ex = set()
            exs = d.find(NS + 'exclusions')
            if exs is not None:
                for e in exs.findall(NS + 'exclusion'):
                    ex.add((interp(txt(e, 'groupId')), interp(txt(e, 'artifactId'))))
            res.append(dict(g=interp(txt(d, 'groupId')), a=interp(txt(d, 'artifactId')), v=interp(txt(d, 'version')),
                            type=interp(txt(d, 'type', 'jar')), cls=interp(txt(d, 'classifier')),
                            scope=interp(txt(d, 'scope')), optional=interp(txt(d, 'optional', 'false')) == 'true', ex=ex))
        return res
    dme = root.find(NS + 'dependencyManagement')
    gradle = 'published-with-gradle-metadata' in open(pom_path(g, a, v)).read()
    constraints = {}
    for d in deps(dme.find(NS + 'dependencies') if dme is not None else None):
        if gradle and d['scope'] != 'import' and d['v']:
            constraints[(d['g'], d['a'])] = clean_version(d['v'])  # Gradle dependency constraints
        if d['scope'] == 'import' and d['type'] == 'pom':
            bm = model(d['g'], d['a'], d['v'])
            for k, val in bm['dm'].items():
                dm.setdefault(k, val)
        else:
            dm[(d['g'], d['a'])] = d
    m = dict(g=g, a=a, v=v, packaging=interp(txt(root, 'packaging', 'jar')), props=props, dm=dm, constraints=constraints,
             deps=deps(root.find(NS + 'dependencies')))
    for d in m['deps']:
        md = dm.get((d['g'], d['a']))
        if not d['v'] and md:
            d['v'] = md['v']
        if not d['scope'] and md and md['scope']:
            d['scope'] = md['scope']
        if md:
            d['ex'] |= md['ex']
    _models[key] = m
    return m

def clean_version(v):
    # '[1.9.3]' / '[1.9.3,1.9.3]' / '[1.0,2.0)' -> lower bound; Gradle picks the highest candidate anyway
    v = v.strip()
    if v[:1] in '[(':
        lo = v[1:-1].split(',')[0].strip()
        return lo or v[1:-1].split(',')[1].strip()
    return v

def excluded(ga, ex):
    g, a = ga
    return any((eg in ('*', g)) and (ea in ('*', a)) for eg, ea in ex)

def main():
    spec, main_pom, test_pom = sys.argv[1], sys.argv[2], sys.argv[3]
    roots, boms = [], []
    for line in open(spec):
        line = line.split('#')[0].strip()
        if not line:
            continue
        parts = line.split()
        if parts[0] == 'bom':
            boms.append(parts[1].split(':'))
        else:
            g, a, v = parts[0].split(':')
            roots.append(((g, a), v, 'test' if 'test' in parts[1:] else 'compile'))
    platform = {}
    for g, a, v in boms:
        for k, d in model(g, a, v)['dm'].items():
            if d['v']:
                platform[k] = clean_version(d['v'])
    # Fixpoint: selected version per GA = max over requests from reachable nodes (Gradle semantics).
    selected = {}
    for _ in range(100):
        requests = {}   # ga -> versions asked for by reachable nodes
        reach = {}      # ga -> 'compile' or 'test' (reachable from a main line beats test-only)
        constraint = {} # ga -> versions from Gradle constraints (POM dependencyManagement) of reachable nodes
        work = []
        for ga, v, sc in roots:
            requests.setdefault(ga, set()).add(v)
            work.append((ga, sc, frozenset()))
        seen = set()
        while work:
            ga, sc, ex = work.pop()
            if (ga, sc, ex) in seen:
                continue
            seen.add((ga, sc, ex))
            prev = reach.get(ga)
            if prev is None or (prev == 'test' and sc == 'compile'):
                reach[ga] = sc
            v = selected.get(ga) or max(requests[ga] | ({platform[ga]} if ga in platform else set()), key=vkey)
            m = model(ga[0], ga[1], v)
            for cga, cv in (m['constraints'].items() if m else []):
                constraint.setdefault(cga, set()).add(cv)
            for d in (m['deps'] if m else []):
                if d['scope'] in ('test', 'provided', 'system', 'import') or d['optional']:
                    continue
                dga = (d['g'], d['a'])
                if excluded(dga, ex):
                    continue
                if not d['v']:
                    sys.exit(f'no version for {dga} in {ga}:{v}')
                requests.setdefault(dga, set()).add(clean_version(d['v']))
                work.append((dga, sc, ex | frozenset(d['ex'])))
        def cands(ga):
            c = set(requests.get(ga, ())) | constraint.get(ga, set())
            if ga in platform:
                c.add(platform[ga])
            return c
        new = {}
        for ga in requests:
            if ga not in reach:
                continue
            c = cands(ga)
            if ga[1].endswith('-android'):   # KMP: the -android variant follows its root's version
                c |= cands((ga[0], ga[1][:-len('-android')]))
            new[ga] = max(c, key=vkey)
        if new == selected:
            break
        selected = new
    else:
        sys.exit('version selection did not settle')
    blocks = {'compile': [], 'test': []}
    for ga in sorted(selected):
        v = selected[ga]
        m = model(ga[0], ga[1], v)
        if m is None:
            sys.exit(f'selected version has no POM in the repository: {ga[0]}:{ga[1]}:{v}')
        if m['packaging'] == 'pom':
            continue  # pure POM node (its deps are already in the list)
        if any(d['g'] == ga[0] and d['a'] == ga[1] + '-android' for d in m['deps']):
            continue  # Kotlin Multiplatform root: only klib metadata; its -android variant is in the list
        typ = 'aar' if m['packaging'] == 'aar' else 'jar'
        blocks[reach[ga]].append(
            f'    <dependency><groupId>{ga[0]}</groupId><artifactId>{ga[1]}</artifactId><version>{v}</version>'
            + (f'<type>{typ}</type>' if typ != 'jar' else '')
            + '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    for pomfile, key in ((main_pom, 'compile'), (test_pom, 'test')):
        pom = open(pomfile).read()
        b, e = '<!-- BEGIN generated android deps -->', '<!-- END generated android deps -->'
        if b not in pom or e not in pom:
            sys.exit('markers not found in ' + pomfile)
        pom = pom[:pom.index(b) + len(b)] + '\n' + '\n'.join(blocks[key]) + '\n    ' + pom[pom.index(e):]
        open(pomfile, 'w').write(pom)
        n_aar = sum(1 for x in blocks[key] if '<type>aar</type>' in x)
        print(f'{pomfile}: {len(blocks[key])} dependencies ({n_aar} aar, {len(blocks[key]) - n_aar} jar)')

if __name__ == '__main__':
    main()
