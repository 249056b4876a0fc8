/*
 * Stand-in for the security SDK's native library, which is not part of this source. The library
 * loads it by its (hidden) name; this empty shared object lets that load succeed. The native checks
 * themselves are written in Natives.kt.
 */
