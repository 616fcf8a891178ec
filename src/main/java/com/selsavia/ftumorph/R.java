package com.selsavia.ftumorph;

public final class R {
}
