package net.velvilia.getui;

public final class BuildConfig {
}
