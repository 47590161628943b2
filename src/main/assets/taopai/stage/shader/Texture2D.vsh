attribute vec4 aPosition;
attribute vec4 aTexCoord;
uniform mat4 uMVP;
uniform mat4 uMatrixImage;
varying vec2 vTexCoord;

void main() {
    gl_Position = uMVP * aPosition;
    vTexCoord = (uMatrixImage * aTexCoord).xy;
}
