package net.velvilia.gaodemap;

public final class BuildConfig {
}
