package net.velvilia;

public final class BuildConfig {
}
