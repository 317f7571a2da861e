/*
 * The four ways a texture's bitmap can be created.
 */
package jp.co.bellatix.gl;

enum TextureSource {
    CreateFrom_InterfaceLayout_Image,
    CreateFrom_InterfaceLayout_ImageSubView,
    CreateFrom_FilePath,
    CreateFrom_BitmapFactory;
}
