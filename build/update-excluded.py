#!/usr/bin/env python3
"""Recomputes build/excluded-sources.txt: compiles, takes out each file with an error and each
file that names a class of one taken out, and repeats until the build compiles.

  python3 build/update-excluded.py           start from the list as it is
  python3 build/update-excluded.py --fresh   start from an empty list (everything in)
  python3 build/update-excluded.py --retry   start from the list less its files, then drop again
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'build', 'excluded-sources.txt')
BUILD_SRC = os.path.join(ROOT, 'target', 'build-src') + '/'
# Kotlin names a Java class whose supertype is missing without naming its file
SUPER = re.compile(r'class ([\w.]+), unresolved supertypes')
ERR = re.compile(r'^\[ERROR\] (?:file://)?(/[^:\s]+\.(?:java|kt))[:\s]')
WORD = re.compile(r'[A-Za-z_][A-Za-z0-9_]*')
# top-level declarations only: a nested class is not a class of the package
DECL = re.compile(r'^(?:(?:public|private|protected|internal|abstract|final|open|sealed|data|enum|static|annotation|value|fun)\s+)*'
                  r'(?:class|interface|object|enum|@interface|typealias)\s+([A-Za-z_][A-Za-z0-9_$]*)', re.M)
# a comment names no class: strings are kept whole so that a "//" in one starts no comment
COMMENT = re.compile(r'("(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])*\')|//[^\n]*|/\*.*?\*/', re.S)


def sources():
    out = []
    for top in ('src/main/java', 'stubs'):
        for d, _, files in os.walk(os.path.join(ROOT, top)):
            for f in files:
                if f.endswith(('.java', '.kt')):
                    out.append(os.path.relpath(os.path.join(d, f), ROOT))
    return sorted(out)


class Info:
    def __init__(self, rel):
        text = open(os.path.join(ROOT, rel), encoding='utf-8', errors='replace').read()
        m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
        self.pkg = m.group(1) if m else ''
        self.imports = set(re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+(?:\.\*)?)', text, re.M))
        code = COMMENT.sub(lambda m: m.group(1) or ' ', text)
        self.words = set(WORD.findall(code))
        names = set(DECL.findall(code))
        names.add(os.path.basename(rel).split('.')[0])
        self.classes = {(self.pkg + '.' if self.pkg else '') + n for n in names}


def names_any(info, classes, by_pkg):
    """Whether the file names one of classes: by import, or as a word in the same package."""
    if info.imports & classes:
        return True
    for i in info.imports:
        head, _, tail = i.rpartition('.')
        if (tail == '*' and head in by_pkg) or head in classes:
            return True
    return bool(info.words & by_pkg.get(info.pkg, set()))


def simple_by_pkg(classes):
    by_pkg = {}
    for c in classes:
        pkg, _, simple = c.rpartition('.')
        by_pkg.setdefault(pkg, set()).add(simple)
    return by_pkg


def compile_errors():
    r = subprocess.run(['mvn', '-B', '-q', '-o', 'compile'], cwd=ROOT, capture_output=True, text=True)
    os.makedirs(os.path.join(ROOT, 'target'), exist_ok=True)
    with open(os.path.join(ROOT, 'target', 'update-excluded.log'), 'a') as log:
        log.write(r.stdout)
    bad = set()
    for line in r.stdout.splitlines():
        m = ERR.match(line)
        if m and m.group(1).startswith(BUILD_SRC):
            bad.add(m.group(1)[len(BUILD_SRC):])
    for m in SUPER.finditer(r.stdout):
        pkg, _, simple = m.group(1).rpartition('.')
        for top in ('src/main/java', 'stubs'):
            for ext in ('.java', '.kt'):
                rel = os.path.join(top, pkg.replace('.', '/'), simple + ext)
                if os.path.exists(os.path.join(ROOT, rel)):
                    bad.add(rel)
    if r.returncode != 0 and not bad:
        sys.stdout.write(r.stdout[-5000:] + r.stderr[-2000:])
        sys.exit('build failed without a file to take out')
    return r.returncode == 0, bad


def main():
    all_src = sources()
    excluded = set()
    if '--fresh' not in sys.argv and os.path.exists(LIST):
        excluded = {l.strip() for l in open(LIST) if l.strip()} & set(all_src)
    infos = {}
    def info(rel):
        if rel not in infos:
            infos[rel] = Info(rel)
        return infos[rel]
    if '--retry' in sys.argv:
        excluded = set()
    reasons = {}
    while True:
        write(excluded)
        ok, bad = compile_errors()
        if ok:
            break
        new = bad - excluded
        print(f'{len(new)} files with errors', flush=True)
        for f in new:
            reasons[f] = 'error'
        while new:
            excluded |= new
            classes = set().union(*(info(f).classes for f in new))
            by_pkg = {}
            for c in classes:
                pkg, _, simple = c.rpartition('.')
                by_pkg.setdefault(pkg, set()).add(simple)
            newer = {f for f in all_src if f not in excluded and names_any(info(f), classes, by_pkg)}
            keyed = [(g, info(g).classes, simple_by_pkg(info(g).classes)) for g in sorted(new)]
            for f in newer:
                causes = [g for g, cls, bp in keyed if names_any(info(f), cls, bp)]
                reasons[f] = 'names a class of ' + ', '.join(causes[:3])
            new = newer
        print(f'excluded now {len(excluded)} of {len(all_src)}', flush=True)
    write(excluded)
    with open(os.path.join(ROOT, 'target', 'excluded-reasons.txt'), 'w') as f:
        for rel in sorted(reasons):
            f.write(rel + '\t' + reasons[rel] + '\n')
    print(f'build compiles; {len(excluded)} of {len(all_src)} files excluded')


def write(excluded):
    with open(LIST, 'w') as f:
        for rel in sorted(excluded):
            f.write(rel + '\n')


if __name__ == '__main__':
    main()
