// Stand-in for Curzibn's Luban (top.zibin:Luban) CompressionPredicate: says whether a path is to be compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
