package app.ui;

public final class DefaultStorage extends WapException {}
