package jp.co.bellatix.gl;

/**
 * GLViewGroupの親になれるオブジェクトを表すマーカーインターフェース
 */
public interface GLParent {
}
