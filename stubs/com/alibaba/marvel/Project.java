// Stand-in for the marvel engine's project (com.alibaba.marvel): holds the clips and hands them to an exporter.
package com.alibaba.marvel;

public final class Project {
    private final MeEditor editor = new MeEditor();

    public MeEditor getMeEditor() {
        return editor;
    }

    public void export(Exporter exporter) {
        exporter.start(editor);
    }

    public void destroy() {
    }
}
