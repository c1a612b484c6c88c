package RenveNia.gp.ip.select;

import java.awt.Color;
import java.awt.Shape;

/**
 * A shape with its outline and fill colours; a null colour means the renderer's default.
 */
class ShapeFill
{
  public Shape shape;
  public Color fillColor; // null se n deve mudar a cor
  public Color drawColor;

  public ShapeFill( Shape shape, Color drawColor, Color fillColor )
  {
    this.shape = shape;
    this.drawColor = drawColor;
    this.fillColor = fillColor;
  }
}
