package selvomex;

import com.jogamp.opengl.GL4bc;

/**
 * Draws flat shaded triangles.
 */
public class Triangle {
   
	/**
	 * Draws a triangle determined by 3 SammonPoints
	 * @param gl the GL context to draw with
	 * @param point1 the first SammonPoint
	 * @param point2 the second SammonPoint
	 * @param point3 the third SammonPoint
	 */
	
    public static void draw(GL4bc gl, SammonPunkt point1, SammonPunkt point2, SammonPunkt point3) { 
        gl.glShadeModel(GL4bc.GL_FLAT); // Enable Flat Shading
    	             
        float[] d1=new float[3];
        float[] d2=new float[3];
        
        d1[ 0 ] = point2.getX() - point1.getX(); 
        d1[ 1 ] = point2.getY() - point1.getY(); 
        d1[ 2 ] = point2.getZ() - point1.getZ(); 
     
        d2[ 0 ] = point3.getX() - point1.getX(); 
        d2[ 1 ] = point3.getY() - point1.getY(); 
        d2[ 2 ] = point3.getZ() - point1.getZ(); 
     
        // normal = cross product of the two edge vectors
        float[] unnormalizedNormal= new float[3];
	 unnormalizedNormal[ 0 ] = ((( d1[ 1 ] * d2[ 2 ] ) - ( d1[ 2 ] * d2[ 1 ] ))); 
	
	 unnormalizedNormal[ 1 ] = ((( d1[ 2 ] * d2[ 0 ] ) - ( d1[ 0 ] * d2[ 2 ] )));
	            
	 unnormalizedNormal[ 2 ] = ((( d1[ 0 ] * d2[ 1 ] ) - ( d1[ 1 ] * d2[ 0 ] ))); 
 
	 float norm = (float)Math.sqrt((unnormalizedNormal[ 0 ] * unnormalizedNormal[ 0 ] + unnormalizedNormal[ 1 ] * unnormalizedNormal[ 1 ] + unnormalizedNormal[ 2 ] * unnormalizedNormal[ 2 ]   )); 
     
	 		
	 gl.glNormal3f(  unnormalizedNormal[ 0 ] / norm , 
	                 unnormalizedNormal[ 1 ] / norm ,
	                 unnormalizedNormal[ 2 ] / norm );
	
   
        gl.glBegin(GL4bc.GL_TRIANGLES); // draw a triangle with the given points 
        gl.glVertex3f(point1.getX(),point1.getY(),point1.getZ());
        gl.glVertex3f(point2.getX(),point2.getY(),point2.getZ());
        gl.glVertex3f(point3.getX(),point3.getY(),point3.getZ());     
        
        
        gl.glEnd();
       
    } 
      
   
}
