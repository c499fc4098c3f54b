package com.motorola.wireless.bi.plugin.dp;

public final class DynamicHomeIconPlugin$2 {
}
