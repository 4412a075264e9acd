// Stand-in for Luban's CompressionPredicate: false leaves a file uncompressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
