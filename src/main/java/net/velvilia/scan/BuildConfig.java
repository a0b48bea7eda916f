package net.velvilia.scan;

public final class BuildConfig
{
}
