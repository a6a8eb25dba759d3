// Stand-in for the nend ad SDK, which no registry here serves: only what the adapter calls. It asks no
// ad server; it lets the adapter run.
package net.nend.android;

public abstract class NendAdVideo {
}
