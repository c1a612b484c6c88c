/*
 * Provides static, stateless unit conversions for temperature, length, typographic points,
 * distance, mass and volume, each a single multiply or divide by a fixed factor. Most units
 * convert in both directions, but several reverse factors are separately rounded constants, so a
 * round trip may not return the exact input.
 */
package RenveNia.math;

/**
 *
 * Implementacion de los metodos más comunes de conversion entre distintas unidades
 * de medida.
 */
public class LTConvertion {

	//temperatura
  public static double fahrenheitToCelsiusDegrees(double fDegrees) {
   // Example: 212 gives 180 × 5 / 9 = 100.
   return (fDegrees - 32) * 5 / 9; //(tFahrenheit-32)*5/9
  }

  public static double celsiusToFahrenheitDegrees(double cDegrees) {
    // Example: 100 gives 180 + 32 = 212.
    return cDegrees * 9 / 5 + 32; //tCelsius*9/5+32
  }

  //utilidades de longitud
	//sistema anglosajón
	public static double inchToCentimeters(double inchs) {return inchs * 2.54;}
  public static double inchToMilimeters(double inchs) {return inchs * 25.4;}
  public static double centimetersToInch(double centimeters) {
		// Prints to standard output both the result computed with 0.393701 and the result of
		// dividing by 2.54; only the division result is returned.
		System.out.println("" + centimeters * 0.393701 + " inchs\t" +centimeters/2.54);
		return centimeters/2.54;
	}
  public static double milimetersToInch(double milimeters) {return milimeters/25.4;}

	//puntos
  public static double pointsToInch(double points) {return points/72;} //72point=1inch
  public static double inchToPoints(double inchs) {return inchs*72;}
	/**
	 * Converts through inches at 72 points each: 72 points gives 1 × 25.4 = 25.4 mm.
	 */
	public static double pointsToMilimeters(double points) {
		return points/72 * 25.4;
	}
  public static double milimetersToPoints(double milimeters) {
		return milimeters/25.4 * 72;
	}

	//sistema anglosajón
	public static double yardsToMeters(double yards) {return yards * 0.9144;}
	/**
	 * Uses its own rounded factor rather than dividing by 0.9144, so
	 * yardsToMeters(metersToYards(1)) is only close to 1.
	 */
	public static double metersToYards(double meters) {return meters * 1.09361;}
	public static double milesToNauticMiles(double miles) {return miles * 0.8689758250925;}
	public static double nauticMilesToMiles(double nMiles) {return nMiles * 1.15078;}

	//sistema internacional
	public static double nauticMilesToMeters(double nMiles) {return nMiles * 1852;}
	public static double metersToNauticMiles(double meters) {return meters * 0.0005396;}
	public static double milesToMeters(double miles) {return miles * 1609.344497893;}
	public static double metersToMiles(double meters) {return meters * 0.0006214;}
	public static double nauticMilesToKilometers(double nMiles) {return nMiles * 1.852;}
	public static double kilometersToNauticMiles(double kilometers) {return kilometers * 0.5396;}
	public static double milesToKilometers(double miles) {return miles * 1.609344497893;}
  public static double kilometersToMiles(double kilometers) {return kilometers * 0.621371;}

  //utilidades de masa
  //sistema internacional
	public static double newtonToKilograms(double n){return n / 9.8;}
  /**
   * Treats newtons as weight under a gravity of 9.8: 10 kg gives 98, and newtonToKilograms divides
   * by the same 9.8.
   */
  public static double kilogramsToNewton(double kg){return kg * 9.8;}

  //sistema anglosajón
  public static double poundsToKilograms(double pounds) {
		return pounds * 0.45359237;
	}
  public static double kilogramsToPounds(double kg) {
		return kg * 2.20462262;
	}

	//utilidades de volumen
	//sistema anglosajón
	public static double litersToUSGallons(double liters) {
		return liters * 0.264172051;
	}
	public static double usGallonsToLiters(double usGallons){
	  return usGallons * 3.7854118;
  }

	//pesas
  public static double kilogramsToOunces(double kg) {
		return kg * 35.2739619;
	}
  public static double ouncesToKilograms(double oz){
  	return oz * 0.0283495231;
  }
  public static double kilogramsToArrobas(double kg){
  	// One arroba is taken as 14.687 kg, matching arrobasToKilograms: 29.374 kg gives 2.
  	return kg / 14.687;
  }
  public static double arrobasToKilograms(double arrobas){
  	return arrobas * 14.687;
  }
}
