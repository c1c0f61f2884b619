// Stand-in for Firebase's HeartBeatConsumer under its short name: a marker for components that
// want heartbeats sent.
package y5;

public interface g_2 {
}
