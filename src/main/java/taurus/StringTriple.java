/*
 * Plain bean of three strings, each with a getter and setter. The setters store any value, null
 * included, without checks, and unset fields read as null.
 */
package taurus;

public class StringTriple {
  private String first;
  private String second;
  private String third;
  
  public String getFirst()
  {
    return this.first;
  }
  
  public void setFirst(String paramString)
  {
    this.first = paramString;
  }
  
  public String getSecond()
  {
    return this.second;
  }
  
  public void setSecond(String paramString)
  {
    this.second = paramString;
  }
  
  public String getThird()
  {
    return this.third;
  }
  
  public void setThird(String paramString)
  {
    this.third = paramString;
  }
}
